/*
 * Loads the table named by Helper.initializationDashDB through the idaxsource data source in JDBC
 * mode, then prints the row count and the table itself.
 */
package com.ibm.idax.spark.examples

import org.apache.spark.SparkConf
import org.apache.spark.SparkContext
import org.apache.spark.sql.SQLContext

import com.ibm.idax.spark.utilities._

/**
 * This example reads data from a dashDB table via a JDBC driver.
 */
object ReadExampleJdbc {
def main(args: Array[String]){
  
  val conf = new SparkConf()
  val sc = new SparkContext(conf)
  val sqlContext = new SQLContext(sc)
 
  val table = Helper.initializationDashDB(sc, sqlContext)

  val df = sqlContext.read.format("com.ibm.idax.spark.idaxsource")
    .option("dbtable",table)
    .option("mode","JDBC")
    .load()
  
  // Sorting by ID gives the printed rows a fixed order; the count and the show each run the query
  // separately.
  val results = df.select("ID","PIVOT1","PIVOT2").orderBy("ID")

  println(results.count())
  
  println(results.show())
  
  }

}
