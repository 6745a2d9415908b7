package com.zaltavia.frame.api.dto

/** Body of feedback: what the user wrote. */
class FeedbackReq(val content: String)
