package com.ibm.idax.spark.examples

import com.ibm.idax.spark.utilities.Helper
import org.apache.spark.sql.SQLContext
import org.apache.spark.SparkContext
import org.apache.spark.SparkConf

object ReadExample {
  def main(args: Array[String]): Unit = {
    // No master is set here, so it has to come from the submit command.
    val conf = new SparkConf()
    val sc = new SparkContext(conf)
    val sqlContext = new SQLContext(sc)
    // The returned table must have ID, PIVOT1 and PIVOT2 columns, or the select below fails.
    val table = Helper.initializationDashDB(sc, sqlContext)
    
    // load dashDB table to Spark using 'com.ibm.idax.spark.idaxsource' into DataFrame
    val df = sqlContext.read.
      format("com.ibm.idax.spark.idaxsource").
      option("dbtable", table).
      load()

    // print number of rows, could be removed to avoid another query on database
    println(df.count())

    // shows first 20 rows in console
    val resultOrderBy = df.select("ID", "PIVOT1", "PIVOT2").orderBy("ID")
    println(resultOrderBy.show())
  }
}
