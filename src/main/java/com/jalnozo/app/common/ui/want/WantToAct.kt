package com.jalnozo.app.common.ui.want

import androidx.appcompat.app.AppCompatActivity

// SKELETON: completed by the settings issue
class WantToAct : AppCompatActivity()
