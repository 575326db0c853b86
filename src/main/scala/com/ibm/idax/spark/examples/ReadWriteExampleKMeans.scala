/*
 * Fits a five-cluster KMeans model on the PIVOT1 and PIVOT2 columns of a table read through the
 * idaxsource data source, prints the centres, and writes each row's ID and predicted cluster back
 * to a second table.
 */
package com.ibm.idax.spark.examples

import org.apache.spark.SparkConf
import org.apache.spark.SparkContext
import org.apache.spark.ml.Pipeline
import org.apache.spark.ml.clustering.KMeans
import org.apache.spark.ml.clustering.KMeansModel
import org.apache.spark.ml.feature.VectorAssembler
import org.apache.spark.sql.SQLContext
import org.apache.spark.sql.SaveMode

import com.ibm.idax.spark.utilities.Helper

object ReadWriteExampleKMeans {
  def main(args: Array[String]): Unit = {
    val conf = new SparkConf()
    val sc = new SparkContext(conf)
    val sqlContext = new SQLContext(sc)
    val table = Helper.initializationDashDB(sc, sqlContext)
    
    // KMeans example
    println("Training")
    val input = sqlContext.read.
      format("com.ibm.idax.spark.idaxsource").
      option("dbtable", table).
      load()

    val assembler = new VectorAssembler().
      setInputCols(Array("PIVOT1", "PIVOT2")).
      setOutputCol("features")
    val clustering = new KMeans().
      setFeaturesCol("features").
      setK(5).
      setMaxIter(3)
    // Stage 0 packs PIVOT1 and PIVOT2 into the features vector and stage 1 fits KMeans, which is
    // why stages(1) is cast to KMeansModel below.
    val pipe = new Pipeline().setStages(Array(assembler, clustering))
    val model = pipe.fit(input)

    model.stages(1).asInstanceOf[KMeansModel].clusterCenters.foreach(println)

    println("Predicting")
    val output = model.transform(input).select("ID", "prediction")

    // Overwrite replaces any existing output table, so reruns succeed; for a table SAMPLES the
    // results go to SAMPLES_PREDICT.
    output.write.
      format("com.ibm.idax.spark.idaxsource").
      option("dbtable", table + "_PREDICT").
      mode(SaveMode.Overwrite).
      save()
    
    println("Results are stored in table " + table + "_PREDICT")
  }
}
