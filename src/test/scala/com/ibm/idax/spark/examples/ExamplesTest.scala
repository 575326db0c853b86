/*
 * Runs each example's main and checks its printed output: the read examples must print 1000 and
 * then show IDs 0 to 19, and the predicate example must print 10 and then show IDs 0 to 9.
 */
package com.ibm.idax.spark.examples

import org.apache.spark.sql.SaveMode
import org.junit.Assert._
import org.junit.Test

import com.ibm.idax.spark.utilities.Helper

class ExamplesTest extends ExampleRun {
  @Test def readExampleJson(): Unit = assertShown(run(ReadExampleJson.main), 1000, 0L until 20)

  @Test def readWriteExampleKMeansJson(): Unit = {
    // The JSON data is rewritten in ID order before KMeans runs, and the predictions are then read
    // back from the home directory.
    inIdOrder(Helper.initializationJson)(sqlContext.read.json)(_.write.mode(SaveMode.Overwrite).json(_))
    assertClustered(run(ReadWriteExampleKMeansJson.main), sqlContext.read.json(home + "/SPARK_TEST_DATA_PREDICT.json"))
  }

  @Test def exceptionExample(): Unit =
    try {
      ExceptionExample.main(Array())
      // fail throws an AssertionError, which is not a RuntimeException, so it escapes the catch
      // below.
      fail("no exception")
    } catch {
      case e: RuntimeException =>
        assertEquals("This is my thrown exception which will be caught and recorded!", e.getMessage)
    }

  @Test def readExample(): Unit = assertShown(run(ReadExample.main), 1000, 0L until 20)

  @Test def sqlPredicateExample(): Unit = assertShown(run(SqlPredicateExample.main), 10, 0L until 10)

  @Test def readWriteExampleKMeans(): Unit = {
    tableInIdOrder(Helper.initializationDashDB)
    assertClustered(run(ReadWriteExampleKMeans.main), table("SPARK_TEST_DATA_PREDICT"))
  }
}
