/*
 * Copies a collection into an object array in the manner of Collection.toArray, trusting the
 * iterator over the reported size. a returns the shared empty array for an empty collection and a
 * fresh array otherwise. b fills the caller's array when it is big enough, else it makes a new one
 * of the same component type. Both loops write one element per step, grow the array when the
 * iterator yields more than size promised, and trim it when the iterator yields fewer.
 */
package d.m.b

import java.lang.reflect.Array as ReflectArray

object b_2 {
    @JvmField
    val a: Array<Any?> = arrayOfNulls(0)

    @JvmStatic
    fun a(collection: Collection<*>): Array<Any?> {
        val size = collection.size
        // A size of 0, or an iterator that is empty despite a nonzero size, returns the shared
        // empty array instead of allocating a new one.
        if (size != 0) {
            val iterator = collection.iterator()
            if (iterator.hasNext()) {
                var result = arrayOfNulls<Any?>(size)
                var i = 0
                while (true) {
                    val next = i + 1
                    result[i] = iterator.next()
                    if (next >= result.size) {
                        if (!iterator.hasNext()) {
                            return result
                        }
                        // Grow by about half, capped just below Int.MAX_VALUE
                        var newSize = (next * 3 + 1) ushr 1
                        if (newSize <= next) {
                            if (next >= 2147483645) {
                                throw OutOfMemoryError()
                            }
                            newSize = 2147483645
                        }
                        result = result.copyOf(newSize)
                    } else if (!iterator.hasNext()) {
                        // The iterator ended early. For example, a size of 5 with only 3 elements
                        // gives a copy of length 3.
                        return result.copyOf(next)
                    }
                    i = next
                }
            }
        }
        return a
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun b(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
        // A null target is rejected before the collection is read at all.
        if (array == null) throw NullPointerException()
        val size = collection.size
        if (size == 0) {
            if (array.isNotEmpty()) {
                // For an empty collection, only slot 0 of the caller's array is cleared, and that
                // same array is returned.
                array[0] = null
            }
            return array
        }
        val iterator = collection.iterator()
        if (!iterator.hasNext()) {
            if (array.isNotEmpty()) {
                array[0] = null
            }
            return array
        }
        // Fill the given array when it is big enough, else a new one of the same component type
        var result: Array<Any?> = if (size <= array.size) {
            array
        } else {
            ReflectArray.newInstance(array.javaClass.componentType, size) as Array<Any?>
        }
        var i = 0
        while (true) {
            val next = i + 1
            result[i] = iterator.next()
            if (next >= result.size) {
                if (!iterator.hasNext()) {
                    return result
                }
                // Grow by about half, capped just below Int.MAX_VALUE
                var newSize = (next * 3 + 1) ushr 1
                if (newSize <= next) {
                    if (next >= 2147483645) {
                        throw OutOfMemoryError()
                    }
                    newSize = 2147483645
                }
                result = result.copyOf(newSize)
            } else if (!iterator.hasNext()) {
                if (result === array) {
                    // Mark the end of the elements in the caller's array
                    array[next] = null
                    return array
                }
                // A new array made by reflection is instead trimmed to the number of elements
                // read.
                return result.copyOf(next)
            }
            i = next
        }
    }
}
