/*
 * Declares one callback that signals the caller may go on to its next step.
 */
package com.jalnozo.app.hackerstransfer.version

interface CallBackListener {
    fun nextProcess()
}
