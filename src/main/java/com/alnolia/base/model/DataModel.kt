/*
 * Holds a code, message and payload whose setters are private, so other code can only read them;
 * toString prints all three.
 */
package com.alnolia.base.model

class DataModel {
    var code: Int? = null
        private set
    var msg: String? = null
        private set
    var data: Any? = null
        private set


    override fun toString(): String {
        return "DataModel{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                '}'
    }
}
