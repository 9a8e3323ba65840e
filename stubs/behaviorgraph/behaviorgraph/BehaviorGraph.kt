// Stand-in for the Behavior Graph library (bgjvm): graph events, extents, resources (moments, states) and behaviors run in dependency order.
package behaviorgraph

import java.util.ArrayDeque
import java.util.concurrent.locks.ReentrantLock

fun interface Thunk { fun invoke() }

fun interface ExtentThunk<T> { fun invoke(extent: T) }

fun interface RunnableAction { fun run() }

fun interface DemandableLinks<T> { fun invoke(thisExtent: T, demands: MutableList<Demandable?>) }

interface DateProvider { fun now(): Long }

interface Demandable { val resource: Resource; val orderOnly: Boolean }

class GraphEvent(val sequence: Long, val timestamp: Long)

class Graph @JvmOverloads constructor(private val dateProvider: DateProvider? = null) {
    val eventLoopLock = ReentrantLock()
    val actionQueue = ArrayDeque<RunnableAction>()
    var currentEvent: GraphEvent? = null
        private set
    var lastEvent: GraphEvent? = null
        private set
    private var sequence = 0L
    private var automaticNaming = false
    internal val behaviors = LinkedHashSet<Behavior<*>>()
    private val activated = LinkedHashSet<Behavior<*>>()
    private val sideEffects = ArrayDeque<Runnable>()
    private var ordersDirty = false

    /**
     * The flag is stored but nothing reads it, so a resource's debugName stays null unless one is
     * passed, whereas the library fills in resource names from the extent's field names when this
     * is on.
     */
    fun setAutomaticResourceNaming(on: Boolean) { automaticNaming = on }

    fun action(debugName: String?, thunk: Thunk) = enqueue { thunk.invoke() }

    fun actionAsync(debugName: String?, thunk: Thunk) = action(debugName, thunk)

    private fun enqueue(action: RunnableAction) {
        eventLoopLock.lock()
        try {
            actionQueue.addLast(action)
            if (currentEvent == null) eventLoop()
        } finally {
            eventLoopLock.unlock()
        }
    }

    fun eventLoop() {
        while (actionQueue.isNotEmpty()) {
            val action = actionQueue.removeFirst()
            currentEvent = GraphEvent(++sequence, dateProvider?.now() ?: System.currentTimeMillis())
            try {
                action.run()
                runBehaviors()
                while (sideEffects.isNotEmpty()) sideEffects.removeFirst().run()
            } finally {
                lastEvent = currentEvent
                currentEvent = null
                activated.clear()
                sideEffects.clear()
            }
        }
    }

    internal fun runInEvent(block: () -> Unit) {
        if (currentEvent != null) block() else enqueue { block() }
    }

    internal fun resourceUpdated(resource: Resource) {
        for (b in behaviors) {
            if (b.dynamicSwitches.contains(resource)) { b.refreshDynamicDemands(); ordersDirty = true }
        }
        for (b in behaviors) if (b.allDemands().any { it.resource === resource && !it.orderOnly }) activated.add(b)
    }

    internal fun addBehavior(b: Behavior<*>) { behaviors.add(b); ordersDirty = true }

    internal fun removeBehavior(b: Behavior<*>) { behaviors.remove(b); activated.remove(b); ordersDirty = true }

    internal fun addSideEffect(effect: Runnable) { sideEffects.addLast(effect) }

    private fun runBehaviors() {
        while (activated.isNotEmpty()) {
            if (ordersDirty) computeOrders()
            val next = activated.minByOrNull { it.order }!!
            activated.remove(next)
            next.run()
        }
    }

    /** A behavior's order is one more than the highest order of the behaviors supplying what it demands. */
    private fun computeOrders() {
        ordersDirty = false
        val supplier = HashMap<Resource, Behavior<*>>()
        for (b in behaviors) for (r in b.supplies) supplier[r] = b
        val done = HashMap<Behavior<*>, Int>()
        fun orderOf(b: Behavior<*>, depth: Int): Int {
            done[b]?.let { return it }
            // A dependency cycle is cut here by giving order 0 once the depth passes the number of
            // behaviors, so the stub still runs such behaviors in some order, whereas the library
            // rejects a cycle with an exception.
            if (depth > behaviors.size) return 0
            val o = b.allDemands().mapNotNull { supplier[it.resource] }.filter { it !== b }
                .maxOfOrNull { orderOf(it, depth + 1) + 1 } ?: 0
            done[b] = o
            return o
        }
        for (b in behaviors) b.order = orderOf(b, 0)
    }
}

open class Resource(val extent: Extent<*>, var debugName: String? = null) : Demandable {
    val graph: Graph get() = extent.graph
    override val resource: Resource get() = this
    override val orderOnly: Boolean get() = false
    var event: GraphEvent? = null
        protected set

    fun justUpdated(): Boolean = event != null && event === graph.currentEvent

    val justUpdated: Boolean get() = justUpdated()

    fun order(): Demandable = object : Demandable {
        override val resource: Resource get() = this@Resource
        override val orderOnly: Boolean get() = true
    }

    protected fun markUpdated() {
        // Only a missing event is checked here, so any code may update any resource, whereas the
        // library also throws when a resource is updated by a behavior that does not supply it.
        event = graph.currentEvent ?: throw IllegalStateException("resource updated outside of a graph event")
        graph.resourceUpdated(this)
    }
}

open class Moment(extent: Extent<*>, debugName: String? = null) : Resource(extent, debugName) {
    fun update() = markUpdated()

    fun updateWithAction() = graph.action(debugName) { update() }
}

open class TypedMoment<T>(extent: Extent<*>, debugName: String? = null) : Resource(extent, debugName) {
    private var happenedValue: T? = null

    val value: T? get() = if (justUpdated()) happenedValue else null

    fun value(): T? = value

    fun update(value: T?) { happenedValue = value; markUpdated() }

    fun updateWithAction(value: T?) = graph.action(debugName) { update(value) }

    fun justUpdatedTo(value: T): Boolean = justUpdated() && happenedValue == value
}

open class State<T>(extent: Extent<*>, initialValue: T, debugName: String? = null) : Resource(extent, debugName) {
    var value: T = initialValue
        private set
    private var previousValue: T = initialValue

    fun value(): T = value

    fun update(newValue: T) {
        if (newValue == value) return
        if (!justUpdated()) previousValue = value
        value = newValue
        markUpdated()
    }

    fun updateWithAction(newValue: T) = graph.action(debugName) { update(newValue) }

    fun justUpdatedTo(toValue: T): Boolean = justUpdated() && value == toValue

    /** The value at the start of the current event. */
    fun traceValue(): T = if (justUpdated()) previousValue else value
}

class Behavior<T>(
    val extent: Extent<T>,
    val supplies: List<Resource>,
    private val staticDemands: List<Demandable>,
    internal val dynamicSwitches: List<Demandable>,
    private val links: DemandableLinks<T>?,
    private val thunk: ExtentThunk<T>
) {
    internal var order = 0
    private var dynamicDemands: List<Demandable> = emptyList()

    internal fun allDemands(): List<Demandable> = staticDemands + dynamicSwitches + dynamicDemands

    fun setDynamicDemands(demands: List<Demandable?>) { dynamicDemands = demands.filterNotNull() }

    internal fun refreshDynamicDemands() {
        val l = links ?: return
        val list = mutableListOf<Demandable?>()
        @Suppress("UNCHECKED_CAST")
        l.invoke(extent as T, list)
        setDynamicDemands(list)
    }

    @Suppress("UNCHECKED_CAST")
    internal fun run() = thunk.invoke(extent as T)
}

class BehaviorBuilder<T>(private val extent: Extent<T>) {
    private val supplies = mutableListOf<Resource>()
    private val demands = mutableListOf<Demandable>()
    private val switches = mutableListOf<Demandable>()
    var dynamicDemandLinks: DemandableLinks<T>? = null
        private set

    fun supplies(vararg resources: Resource) = apply { supplies.addAll(resources) }

    fun demands(vararg demandables: Demandable) = apply { demands.addAll(demandables) }

    fun dynamicDemands(switches: List<Demandable>, links: DemandableLinks<T>) = apply {
        this.switches.addAll(switches); dynamicDemandLinks = links
    }

    fun runs(thunk: ExtentThunk<T>): Behavior<T> =
        Behavior(extent, supplies.toList(), demands.toList(), switches.toList(), dynamicDemandLinks, thunk).also { extent.behaviors.add(it) }
}

open class Extent<T>(val graph: Graph) {
    internal val behaviors = mutableListOf<Behavior<T>>()
    private val children = mutableListOf<Extent<*>>()
    private var added = false
    val didAdd = Moment(this, "didAdd")

    fun moment(): Moment = Moment(this)

    fun <V> typedMoment(): TypedMoment<V> = TypedMoment(this)

    fun <V> state(initialValue: V): State<V> = State(this, initialValue)

    @Suppress("UNCHECKED_CAST")
    fun behavior(): BehaviorBuilder<T> = BehaviorBuilder(this)

    fun sideEffect(debugName: String? = null, thunk: ExtentThunk<T>) {
        @Suppress("UNCHECKED_CAST")
        graph.addSideEffect { thunk.invoke(this as T) }
    }

    fun addChildLifetime(child: Extent<*>) { children.add(child) }

    fun addToGraph(): Unit = graph.runInEvent {
        if (!added) {
            added = true
            behaviors.forEach { graph.addBehavior(it); it.refreshDynamicDemands() }
            didAdd.update()
        }
    }

    fun addToGraphWithAction(): Unit = graph.action(null) { addToGraph() }

    fun removeFromGraph(): Unit = graph.runInEvent {
        if (added) {
            added = false
            behaviors.forEach { graph.removeBehavior(it) }
            children.forEach { it.removeFromGraph() }
        }
    }
}
