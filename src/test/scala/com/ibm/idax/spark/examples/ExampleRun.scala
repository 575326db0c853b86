package com.ibm.idax.spark.examples

import java.io.ByteArrayOutputStream

import org.apache.spark.SparkContext
import org.apache.spark.sql.{DataFrame, SQLContext, SaveMode}
import org.junit.After
import org.junit.Assert._

/**
 * Runs an example's main as spark-submit does (master and app name come from system properties)
 * and checks what it printed. The examples never stop their SparkContext, so it is stopped after
 * each test.
 */
abstract class ExampleRun {
  val home = System.getProperty("user.home")

  @After def stopContext(): Unit = SparkContext.getOrCreate().stop()

  def sqlContext = SQLContext.getOrCreate(SparkContext.getOrCreate())

  def run(main: Array[String] => Unit): String = {
    val out = new ByteArrayOutputStream
    Console.withOut(out)(main(Array()))
    out.toString
  }

  /** The count printed first, then the rows that show() printed, in ID order. */
  def assertShown(out: String, count: Long, ids: Seq[Long]): Unit = {
    assertEquals(count.toString, out.split("\n")(0))
    assertEquals(ids, """(?m)^\|\s*(\d+)\|""".r.findAllMatchIn(out).map(_.group(1).toLong).toList)
  }

  /** Five centres printed, one near each centroid of Helper's data; a prediction for each point. */
  def assertClustered(out: String, predictions: DataFrame): Unit = {
    val centres = """(?m)^\[(.+),(.+)\]$""".r.findAllMatchIn(out).map(m => (m.group(1).toDouble, m.group(2).toDouble)).toList
    assertEquals(5, centres.size)
    for ((x, y) <- Seq((0, 0), (0, 10), (10, 10), (10, 0), (5, 5)))
      assertTrue(centres + " near " + (x, y), centres.exists { case (a, b) => math.hypot(a - x, b - y) < 0.5 })
    assertEquals(Seq("ID", "PREDICTION"), predictions.columns.toSeq.map(_.toUpperCase))
    assertEquals(1000, predictions.select("ID").distinct.count)
    assertEquals(1000, predictions.count)
  }

  val source = "com.ibm.idax.spark.idaxsource"

  def table(name: String) = sqlContext.read.format(source).option("dbtable", name).load()

  /**
   * KMeans' centres depend on the order in which it meets the points, and a fresh write leaves that to
   * chance (part files listed in hash order, rows inserted by two tasks at once): after some writes the
   * examples land in a local optimum. So Helper's data is rewritten here in ID order, in one partition, and
   * the example then leaves it as it is.
   */
  def inIdOrder(initialize: (SparkContext, SQLContext) => String)(read: String => DataFrame)(write: (DataFrame, String) => Unit): Unit =
    try {
      val name = initialize(SparkContext.getOrCreate(), sqlContext)
      val data = read(name)
      write(sqlContext.createDataFrame(sqlContext.sparkContext.parallelize(data.orderBy("ID").collect(), 1), data.schema), name)
    } finally stopContext()

  def tableInIdOrder(initialize: (SparkContext, SQLContext) => String): Unit =
    inIdOrder(initialize)(table)(_.write.format(source).option("dbtable", _).mode(SaveMode.Overwrite).save())
}
