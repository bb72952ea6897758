@file:JvmName("f_2")

package g5

/**
 * Shared empty result, returned whenever the collection has no elements.
 */
@JvmField
val a: Array<Any?> = arrayOfNulls(0)

fun a(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return a
    val it = collection.iterator()
    if (!it.hasNext()) return a
    var result = arrayOfNulls<Any?>(size)
    var i = 0
    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            // check if there are more elements expected to be added to the collection while iterating
            if (!it.hasNext()) return result
            // Grows by about half. After 10 filled slots the new size is (31 ushr 1) = 15.
            var newSize = (i * 3 + 1) ushr 1
            // Past about 715 million, i * 3 overflows and the result can land at or below i, so
            // the size is capped instead.
            if (newSize <= i) {
                newSize = 2147483645
                if (i >= 2147483645) throw OutOfMemoryError()
            }
            result = result.copyOf(newSize)
        } else if (!it.hasNext()) {
            return result.copyOf(i)
        }
    }
}

@Suppress("UNCHECKED_CAST")
fun b(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    array!!
    val size = collection.size
    if (size == 0) {
        // Empty input still nulls the first slot of a non-empty caller array.
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    // A caller array that is big enough is filled in place. Otherwise a new array of the same
    // component type is created.
    var result = if (array.size >= size)
        array
    else
        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    var index = 0
    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            // check if there are more elements expected to be added to the collection while iterating
            if (!iterator.hasNext()) return result
            var newSize = (index * 3 + 1) ushr 1
            if (newSize <= index) {
                newSize = 2147483645
                if (index >= 2147483645) throw OutOfMemoryError()
            }
            result = result.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            // When filled in place, the slot after the last element is set to null to mark the
            // end. A new array is trimmed instead.
            return if (result === array) {
                array[index] = null
                array
            } else {
                result.copyOf(index)
            }
        }
    }
}
