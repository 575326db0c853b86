/*
 * Runs the same five-cluster KMeans pipeline on a local master over a JSON file from
 * Helper.initializationJson, prints the cluster centres, and writes each row's ID and prediction
 * as JSON beside the input.
 */
package com.ibm.idax.spark.examples

import org.apache.spark.ml.Pipeline
import org.apache.spark.ml.clustering.KMeans
import org.apache.spark.ml.clustering.KMeansModel
import org.apache.spark.ml.feature.VectorAssembler
import org.apache.spark.sql.SQLContext
import org.apache.spark.sql.SaveMode
import org.apache.spark.SparkContext
import org.apache.spark.SparkConf

import com.ibm.idax.spark.utilities.Helper

object ReadWriteExampleKMeansJson {
  def main(args: Array[String]): Unit = {
    val conf = new SparkConf()
    .setMaster("local")
    .setAppName("ReadWriteExampleKMeansJson")
    val sc = new SparkContext(conf)
    val sqlContext = new SQLContext(sc)    
    val file = Helper.initializationJson(sc, sqlContext)
    
    // KMeans example
    println("Training")
    val input = sqlContext.read.json(file)

    val assembler = new VectorAssembler().
      setInputCols(Array("PIVOT1", "PIVOT2")).
      setOutputCol("features")
    val clustering = new KMeans().
      setFeaturesCol("features").
      setK(5).
      setMaxIter(3)
    // The assembler must come first so the features column exists when KMeans fits, which makes
    // stages(1) the KMeansModel.
    val pipe = new Pipeline().setStages(Array(assembler, clustering))
    val model = pipe.fit(input)

    model.stages(1).asInstanceOf[KMeansModel].clusterCenters.foreach(println)

    println("Predicting")
    val output = model.transform(input).select("ID", "prediction")

    // The output path is the input cut before ".json" plus _PREDICT.json, so data/points.json
    // becomes data/points_PREDICT.json; Overwrite lets reruns replace it.
    output.write.
      format("json").
      mode(SaveMode.Overwrite).
      save(file.split(".json")(0) + "_PREDICT.json")
      
    println("Results are stored in table " + file.split(".json")(0) + "_PREDICT.json") 
  }
}
