package com.ibm.idax.spark.utilities

import org.apache.spark.Logging
import org.apache.spark.SparkContext
import org.apache.spark.rdd.RDD

import org.apache.spark.sql.Row
import org.apache.spark.sql.SaveMode
import org.apache.spark.sql.SQLContext
import org.apache.spark.sql.types.DoubleType
import org.apache.spark.sql.types.LongType
import org.apache.spark.sql.types.StructField
import org.apache.spark.sql.types.StructType

import scala.collection.mutable.ArrayBuilder

/**
 * Helper class to create an initial test data set
 */
object Helper extends Logging {
  val rand = new java.util.Random();
  val table = "SPARK_TEST_DATA"
  val file = System.getProperty("user.home") + "/" + table + ".json"
  val numberOfPoints = 1000

  /**
   * Creates an initial data set if necessary (new data points or changed table name).
   * Uses the com.ibm.idax.spark.idaxsource data source.
   */
  def initializationDashDB(sc: SparkContext, sqlContext: SQLContext): String = {
    // Ignore leaves existing data untouched when it already holds numberOfPoints rows; the data is
    // still generated either way.
    var saveMode = SaveMode.Ignore

    var countPoints = 0L
    try {
      countPoints = sqlContext
        .read
        .format("com.ibm.idax.spark.idaxsource")
        .option("dbtable", table)
        .option("mode", "JDBC")
        .load
        .count
      
      if (countPoints!=numberOfPoints) {
        saveMode = SaveMode.Overwrite
      }
    }
    catch {
      // Any read failure, such as a missing table, is treated as needing a fresh write.
      case _: Exception => {
        logInfo("Error counting data from table => will create new table!")
        saveMode = SaveMode.Overwrite          
      }
    }
     
    logInfo("Create table with data points... This may take several minutes! For further information consider the worker logs.")
    
    val (dimension, rdd) = createRDD(sc)
    val schema = createSchema(dimension)

    val df = sqlContext.createDataFrame(rdd, schema)

    df.write
      .format("com.ibm.idax.spark.idaxsource")
      .option("dbtable", table)
      .mode(saveMode)
      .save

    logInfo("Table created.")

    table
  }

  /**
   * Creates an initial data set if necessary (new data points or changed table name)
   */
  def initializationJson(sc: SparkContext, sqlContext: SQLContext): String = {
    var saveMode = SaveMode.Ignore

    var countPoints = 0L
    try {
      countPoints = sqlContext
        .read
        .json(file)
        .count
        
      if (countPoints != numberOfPoints) {
        saveMode = SaveMode.Overwrite
      }
    }
    catch {
      case _: Exception => {
        logInfo("Error counting data from JSON file => will create new file!")
        saveMode = SaveMode.Overwrite          
      }
    }
    
    logInfo("Create JSON file with data points... This may take several minutes! For further information consider the worker logs.")
    
    val (dimension, rdd) = createRDD(sc)
    val schema = createSchema(dimension)

    val df = sqlContext.createDataFrame(rdd, schema)

    df.write
      .format("json")
      .mode(saveMode)
      .save(file)

    logInfo("Table created.")

    file
  }

  /**
   * Creates a test data set with five uniformly distributed clusters in 2-dimensional space.
   */
  private def createRDD(sc: SparkContext): (Integer, RDD[Row]) = {
    val dimension = 2

    val centroid1 = Array(0, 0)
    val centroid2 = Array(0, 10)
    val centroid3 = Array(10, 10)
    val centroid4 = Array(10, 0)
    val centroid5 = Array(5, 5)

    // With 1000 points each cluster gets 200 ids, [0, 200) up to [800, 1000), so ids are unique.
    // If numberOfPoints is not divisible by 5 the remainder is dropped, the stored count never
    // equals numberOfPoints, and every run overwrites.
    val pointsRdd1 = createUniformlyDistributedPointsAroundCentroid(sc, centroid1, 2, numberOfPoints / 5 * 0, numberOfPoints / 5 * 1);
    val pointsRdd2 = createUniformlyDistributedPointsAroundCentroid(sc, centroid2, 3, numberOfPoints / 5 * 1, numberOfPoints / 5 * 2);
    val pointsRdd3 = createUniformlyDistributedPointsAroundCentroid(sc, centroid3, 1, numberOfPoints / 5 * 2, numberOfPoints / 5 * 3);
    val pointsRdd4 = createUniformlyDistributedPointsAroundCentroid(sc, centroid4, 2, numberOfPoints / 5 * 3, numberOfPoints / 5 * 4);
    val pointsRdd5 = createUniformlyDistributedPointsAroundCentroid(sc, centroid5, 1, numberOfPoints / 5 * 4, numberOfPoints / 5 * 5);

    (dimension, pointsRdd1 ++ pointsRdd2 ++ pointsRdd3 ++ pointsRdd4 ++ pointsRdd5)
  }

  /**
   * Ids run from idStart inclusive to idEnd exclusive, spread over 24 partitions.
   */
  private def createUniformlyDistributedPointsAroundCentroid(sc: SparkContext, centroid: Array[Int], radius: Int, idStart: Int, idEnd: Int): RDD[Row] = {
    // create point cloud 
    val pointCloud = sc.range(idStart, idEnd, 1, 24)

    // add some noise
    pointCloud.mapPartitions { iterator =>
      // One generator per partition: tasks running at once must not reseed each other's.
      val rand = new java.util.Random()
      iterator.map { id =>
        val values = ArrayBuilder.make[Double]

        // Reseeding from the id makes each point depend only on its id, so recomputed partitions
        // and reruns produce the same coordinates.
        rand.setSeed(id * 1000)

        for (pivot <- 0 to centroid.size - 1) {
          // Each coordinate is offset by [-radius, radius), so points fill a square centred on the
          // centroid; centroid (0, 10) with radius 3 gives x in [-3, 3) and y in [7, 13).
          values += (centroid(pivot) + radius * (2 * rand.nextDouble() - 1))
        }

        // The id stays a Long to match the LongType ID column.
        Row.fromSeq(Array(id) ++ values.result)
      }
    }
  }

  /**
   * Creates the schema for the test data.
   */
  private def createSchema(dimension: Int): StructType = {
    // Dimension 2 yields PIVOT1 and PIVOT2.
    val columns = (0 to dimension - 1).map { i => StructField(s"PIVOT${i + 1}", DoubleType, true) }.toList
    StructType(StructField("ID", LongType, true) :: columns)
  }
}
