// Stand-in for the Huawei push SDK's message: the app reads none of its fields.
package com.huawei.hms.push

class RemoteMessage
