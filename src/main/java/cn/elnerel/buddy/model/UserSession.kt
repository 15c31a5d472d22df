package cn.elnerel.buddy.model

/** The signed-in user, as the account channel's login gives it. */
class UserSession {
    /**
     * The empty values mean signed out; logout puts them back.
     */
    var token: String = ""
    var mobileNo: String = ""
    var customerId: Long = 0L
}
