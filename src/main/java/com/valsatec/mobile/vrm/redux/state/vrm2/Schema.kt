/*
 * Immutable nested data classes model a schema as pods of slots, slots of item groups, and items
 * whose source is XML text, a URL, or both.
 */
package com.valsatec.mobile.vrm.redux.state.vrm2

data class Schema(val pods: List<Pod>) {

  data class Pod(
      val id: String,
      val slots: List<Slot>
  ) {
    data class Slot(
        val groups: List<Group>,
        val transactionId: String,
        val type: String,
        val slot: String
    ) {
      data class Group(val items: List<Item>) {
        data class Item(
            val ruleId: String?,
            val source: Source,
            val adEngineType: String?,
            val vendor: String,
            val vendorName: String?,
            val ruleCompanyId: String?,
            val name: String?,
            val pblobId: String?
        ) {
          /**
           * Sealed, so a when over Source can cover Xml, Url and XmlUrl exhaustively without an
           * else branch.
           */
          sealed class Source {
            data class Xml(val xml: String) : Source()
            data class Url(val url: String) : Source()
            data class XmlUrl(val xml: String, val url: String) : Source()
          }
        }
      }
    }
  }
}
