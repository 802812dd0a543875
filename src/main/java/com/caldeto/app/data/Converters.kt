/*
 * Lets Room store OperationType values as their constant names.
 */
package com.caldeto.app.data

import androidx.room.TypeConverter
import com.google.gson.Gson

class Converters {
    private val gson = Gson()

    @TypeConverter
    fun fromOperationType(value: OperationType): String {
        return value.name
    }

    @TypeConverter
    fun toOperationType(value: String): OperationType {
        // valueOf throws IllegalArgumentException when the stored text matches no constant name
        // exactly, including case.
        return OperationType.valueOf(value)
    }
}
