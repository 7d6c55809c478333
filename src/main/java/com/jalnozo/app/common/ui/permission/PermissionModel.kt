package com.jalnozo.app.common.ui.permission

// SKELETON: completed by the start-up issue
class PermissionModel {
    data class Permission(val title: String, val icon: Int, val name: String, val description: String, val permission: String)
}
