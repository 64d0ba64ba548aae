// Stand-in for the Huawei SDK's failure type, which the app catches around the token request.
package com.huawei.hms.common

class ApiException(message: String?) : Exception(message)
