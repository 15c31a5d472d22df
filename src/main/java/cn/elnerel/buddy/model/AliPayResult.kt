package cn.elnerel.buddy.model

/** The map that Alipay's payV2 returns. */
class AliPayResult(rawResult: Map<String, String>?) {
    /**
     * A missing map or a missing key both become "", never null.
     */
    val resultStatus: String = rawResult?.get("resultStatus") ?: ""
    val memo: String = rawResult?.get("memo") ?: ""

    override fun toString(): String = "resultStatus={$resultStatus};memo={$memo}"
}
