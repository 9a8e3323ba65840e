package com.valsatec.article.core.datamodel

/**
 * Gson model of the module ranking answer: container.regions.main.packages[].modules[], each
 * module with its name and slot.
 */
data class ModuleRankingResponse(val container: Container = Container()) {
    data class Container(val regions: Regions = Regions())
    data class Regions(val main: Main = Main())
    data class Main(val packages: List<Package> = emptyList())
    data class Package(val modules: List<Module> = emptyList())
    data class Module(val name: String = "", val atts: Atts = Atts())
    data class Atts(val slot: Int = 0)
}
