package com.jalnozo.app.common.ui.permission

class PermissionModel {
    /** A section header when [permission] is empty, else one permission row (empty [name] and [description] come from the permission). */
    data class Permission(val title: String, val icon: Int, val name: String, val description: String, val permission: String)
}
