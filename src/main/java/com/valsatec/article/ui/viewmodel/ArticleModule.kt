package com.valsatec.article.ui.viewmodel

/**
 * A module placed in the article (header, body or after the body), named by its id.
 */
data class ArticleModule(val id: String? = null) {
    class Builder {
        private var id: String? = null

        fun id(id: String?) = apply { this.id = id }

        fun build() = ArticleModule(id)
    }
}
