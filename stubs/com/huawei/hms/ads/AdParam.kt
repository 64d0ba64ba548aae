// Stand-in for the Huawei ads SDK's request parameters: the app sets none.
package com.huawei.hms.ads

class AdParam private constructor() {
    class Builder {
        fun build(): AdParam = AdParam()
    }
}
