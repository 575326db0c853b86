// Stand-in for the database vendor's com.ibm.idax.spark.idaxsource data source, which only the
// warehouse's own Spark runtime provides. It hands every read and write to Spark's JDBC source over
// an embedded Apache Derby database, whose URL is the setting spark.idaxsource.url.
package com.ibm.idax.spark.idaxsource

import java.util.Properties

import org.apache.spark.sql.{DataFrame, SQLContext, SaveMode}
import org.apache.spark.sql.sources.{BaseRelation, CreatableRelationProvider, RelationProvider, TableScan}

class DefaultSource extends RelationProvider with CreatableRelationProvider {

  private def url(sqlContext: SQLContext) = sqlContext.sparkContext.getConf.get("spark.idaxsource.url",
    "jdbc:derby:" + System.getProperty("user.home") + "/SPARK_TEST_DATA_DB;create=true")

  // The mode option (JDBC or none) makes no difference: both read through JDBC.
  override def createRelation(sqlContext: SQLContext, parameters: Map[String, String]): BaseRelation = {
    val table = parameters("dbtable")
    val df = parameters.get("sqlpredicate") match {
      case Some(predicate) => sqlContext.read.jdbc(url(sqlContext), table, Array(predicate), new Properties)
      case None => sqlContext.read.jdbc(url(sqlContext), table, new Properties)
    }
    new BaseRelation with TableScan {
      override def sqlContext = df.sqlContext
      override def schema = df.schema
      override def buildScan = df.rdd
    }
  }

  override def createRelation(sqlContext: SQLContext, mode: SaveMode, parameters: Map[String, String],
      data: DataFrame): BaseRelation = {
    data.write.mode(mode).jdbc(url(sqlContext), parameters("dbtable"), new Properties)
    createRelation(sqlContext, parameters)
  }
}
