package com.zaltavia.core.main

import android.app.Application

class MainApplication : Application()
