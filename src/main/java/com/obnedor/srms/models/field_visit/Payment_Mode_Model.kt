/*
 * Describes one payment mode as a code id and a meaning used for display.
 */
package com.obnedor.srms.models.field_visit

public class Payment_Mode_Model {
    public var Code_Id : String? = null
    public var Meaning : String? = null

    /**
     * This is an ordinary method, not a constructor: calling it overwrites both fields on an
     * existing instance.
     */
    fun Payment_Mode_Model(code_Id : String?, meaning: String?){
        Code_Id = code_Id
        Meaning = meaning
    }
    /**
     * A null Meaning yields the text "null".
     */
    override fun toString(): String {
           return Meaning.toString()
    }
}
