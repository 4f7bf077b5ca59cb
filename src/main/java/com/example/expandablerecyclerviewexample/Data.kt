/*
 * Declares an empty singleton object with no members or behavior.
 */
package com.example.expandablerecyclerviewexample

object Data
