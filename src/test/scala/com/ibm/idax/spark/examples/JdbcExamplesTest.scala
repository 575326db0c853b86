/*
 * These are the JDBC versions of the example runs, with the same checks: a count of 1000 with IDs
 * 0 to 19 shown, and KMeans over the table rewritten in ID order.
 */
package com.ibm.idax.spark.examples

import org.junit.Test

import com.ibm.idax.spark.utilities.Helper

class JdbcExamplesTest extends ExampleRun {
  @Test def readExampleJdbc(): Unit = assertShown(run(ReadExampleJdbc.main), 1000, 0L until 20)

  @Test def readWriteExampleKMeansJdbc(): Unit = {
    tableInIdOrder(Helper.initializationDashDB)
    assertClustered(run(ReadWriteExampleKMeansJdbc.main), table("SPARK_TEST_DATA_PREDICT"))
  }
}
