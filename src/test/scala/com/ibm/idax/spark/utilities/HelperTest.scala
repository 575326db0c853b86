/*
 * Checks each Helper initializer through three cases: no data yet, exactly 1000 rows, and some
 * other count. Each test builds its own SparkContext over an in-memory Derby database set by
 * spark.idaxsource.url. The JSON test deletes Helper.file first, so the first initialize finds
 * nothing to keep.
 */
package com.ibm.idax.spark.utilities

import java.io.File

import scala.reflect.io.Directory

import org.apache.spark.{SparkConf, SparkContext}
import org.apache.spark.sql.{DataFrame, SQLContext, SaveMode}
import org.junit.Assert._
import org.junit.Test

class HelperTest {
  /** Its own context, over a fresh in-memory database, so the table is missing at first. */
  def withContext(test: SQLContext => Unit): Unit = {
    val sc = new SparkContext(new SparkConf().set("spark.idaxsource.url", "jdbc:derby:memory:HelperTest;create=true"))
    try test(new SQLContext(sc)) finally sc.stop()
  }

  /** Nothing there: written; 1000 points there: left as they are; another count there: rewritten. */
  def assertBranches(sqlContext: SQLContext, initialize: => String, read: => DataFrame, write: DataFrame => Unit): Unit = {
    // All-zero pivots mark rows that the test wrote, so a later read can tell data left in place
    // from data that Helper rewrote.
    def zeros(n: Int) = sqlContext.range(n).selectExpr("id AS ID", "CAST(0 AS DOUBLE) AS PIVOT1", "CAST(0 AS DOUBLE) AS PIVOT2")
    initialize
    assertEquals(1000, read.count)
    write(zeros(1000))
    initialize
    assertEquals(1000, read.where("PIVOT1 = 0").count)
    // Three rows is neither nothing nor 1000, so the asserts below expect the next initialize to
    // replace them with 1000 rows, none with PIVOT1 at zero.
    write(zeros(3))
    initialize
    assertEquals(1000, read.count)
    assertEquals(0, read.where("PIVOT1 = 0").count)
  }

  @Test def initializationJson(): Unit = withContext { sqlContext =>
    Directory(new File(Helper.file)).deleteRecursively()
    assertBranches(sqlContext, Helper.initializationJson(sqlContext.sparkContext, sqlContext),
      sqlContext.read.json(Helper.file), _.write.mode(SaveMode.Overwrite).json(Helper.file))
  }

  @Test def initializationDashDB(): Unit = withContext { sqlContext =>
    val source = "com.ibm.idax.spark.idaxsource"
    assertBranches(sqlContext, Helper.initializationDashDB(sqlContext.sparkContext, sqlContext),
      sqlContext.read.format(source).option("dbtable", Helper.table).load,
      _.write.format(source).option("dbtable", Helper.table).mode(SaveMode.Overwrite).save)
  }
}
