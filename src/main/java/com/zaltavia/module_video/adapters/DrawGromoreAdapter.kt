package com.zaltavia.module_video.adapters

/** Pages of DrawVideoGromoreActivity: GroMore draw ads, each claimed by itself once watched. */
class DrawGromoreAdapter : DrawAdAdapter(ArrayList())
