package cn.elnerel.buddy.model.event

/** An event posted on EventBus; codes 4000..5999 are pay results. */
class BusEvent(val code: Int, val data: Any?)
