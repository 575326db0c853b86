/*
 * Builds Spark and SQL contexts from default configuration, then throws a RuntimeException so the
 * run always fails after start-up.
 */
package com.ibm.idax.spark.examples

import org.apache.spark.sql.SQLContext
import org.apache.spark.SparkContext
import org.apache.spark.SparkConf

object ExceptionExample {
  def main(args: Array[String]): Unit = {
    val conf = new SparkConf()
    val sc = new SparkContext(conf)
    val sqlContext = new SQLContext(sc)
    
    throw new RuntimeException("This is my thrown exception which will be caught and recorded!")
  }
}
