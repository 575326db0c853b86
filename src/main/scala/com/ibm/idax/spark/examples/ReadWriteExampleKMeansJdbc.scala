/*
 * Reads the table from Helper.initializationDashDB in JDBC mode and fits a two-stage pipeline:
 * VectorAssembler packs PIVOT1 and PIVOT2 into a features vector, then KMeans clusters it.
 * Predictions for the same input rows go to a new table named after the source with a _PREDICT
 * suffix.
 */
package com.ibm.idax.spark.examples

import org.apache.spark.SparkConf
import org.apache.spark.SparkContext
import org.apache.spark.sql.SaveMode
import org.apache.spark.sql.SQLContext
import org.apache.spark.ml.feature.VectorAssembler
import org.apache.spark.ml.Pipeline
import org.apache.spark.ml.clustering.KMeans
import org.apache.spark.ml.clustering.KMeansModel
import com.ibm.idax.spark.utilities._

/**
 * This example reads data from a dashDB table via a JDBC driver, clusters it
 * with KMeans and writes the predictions to a new dashDB table.
 */
 object ReadWriteExampleKMeansJdbc {
  
 
  def main(args: Array[String]){
  
    val conf = new SparkConf()
    val sc = new SparkContext(conf)
    val sqlContext = new SQLContext(sc)
    val table = Helper.initializationDashDB(sc,sqlContext)
 
    println("Training")
 
    val input = sqlContext.read.format("com.ibm.idax.spark.idaxsource")
      .option("dbtable", table)
      .option("mode","JDBC")
      .load()

    val assembler = new VectorAssembler()
      .setInputCols(Array("PIVOT1", "PIVOT2"))
      .setOutputCol("features")
      
    val clustering = new KMeans()
      .setFeaturesCol("features")
      .setK(5)
      .setMaxIter(3)

    val pipe = new Pipeline()
      .setStages(Array(assembler,clustering))
      
    val model = pipe.fit(input)

    // Stage index 1 matches the order given to setStages, so it holds the fitted KMeansModel;
    // index 0 is the assembler.
    model.stages(1).asInstanceOf[KMeansModel].clusterCenters.foreach(println)
    
    println("Predicting")
    
    // Only the row key and its cluster number (0 to 4) are kept for writing.
    val output = model.transform(input).select("ID","prediction")
      
    output.write
      .format("com.ibm.idax.spark.idaxsource")
      .option("dbtable", table+"_PREDICT")
      .mode(SaveMode.Overwrite).save()
    
    println("Results are stored in table "+table+"_PREDICT")
  
  } 

}
