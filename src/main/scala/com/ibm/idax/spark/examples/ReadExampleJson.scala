/*
 * Loads the JSON file returned by Helper.initializationJson into a DataFrame, prints its row count
 * and shows its ID, PIVOT1 and PIVOT2 columns ordered by ID.
 */
package com.ibm.idax.spark.examples

import com.ibm.idax.spark.utilities.Helper

import org.apache.spark.sql.SQLContext
import org.apache.spark.SparkContext
import org.apache.spark.SparkConf

object ReadExampleJson {
  def main(args: Array[String]): Unit = {

    // The local master runs everything in one JVM, so no cluster is needed.
    val conf = new SparkConf()
      .setMaster("local")
      .setAppName("ReadExampleJson")    
    val sc = new SparkContext(conf)
    val sqlContext = new SQLContext(sc)
    val file = Helper.initializationJson(sc, sqlContext)

    // load json into DataFrame
    val df = sqlContext.read.json(file)

    // print number of rows
    println(df.count())

    // shows first 20 rows in console
    val resultOrderBy = df.select("ID", "PIVOT1", "PIVOT2").orderBy("ID")
    println(resultOrderBy.show())
  }
}
