package com.bralazo.callflash.artcall.bean

import androidx.room.Ignore

import java.io.Serializable

// kind of bean; subclasses pass their own value, -1 when none is given
open class BaseBean(@Ignore var type: Int = -1) : Serializable {

}
