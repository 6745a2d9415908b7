/*
 * getParams serializes it into the request JSON as the invite_code field.
 */
package com.zaltavia.frame.api.dto

class UploadInviteCodeReq(val invite_code: String)
