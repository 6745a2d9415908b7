package com.zaltavia.module_caipu.data

/** One step of a recipe: what to do and its picture. */
class ReceiveStepDTO(var content: String? = null, var image: String? = null)
