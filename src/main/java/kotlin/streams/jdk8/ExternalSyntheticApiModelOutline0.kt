package kotlin.streams.jdk8

import java.io.File
import java.io.IOException
import java.io.UncheckedIOException
import java.nio.file.NoSuchFileException
import java.nio.file.Path

// Keeps calls to newer platform APIs in their own methods, apart from their callers.
object ExternalSyntheticApiModelOutline0 {

    // Intentionally empty.
    @JvmStatic
    fun noOp() {
    }

    /**
     * Computes the value for this class on the first call, then returns the cached one.
     */
    @JvmStatic
    fun getCachedValue(cache: ClassValue<*>, type: Class<*>): Any? =
    cache.get(type)

    @JvmStatic
    fun newNoSuchFileException(file: String): NoSuchFileException =
    NoSuchFileException(file)

    @JvmStatic
    fun newUncheckedIOException(message: String, cause: IOException): UncheckedIOException =
    UncheckedIOException(message, cause)

    /**
     * Throws UnsupportedOperationException when the path does not belong to the default file
     * system.
     */
    @JvmStatic
    fun toFile(path: Path): File =
    path.toFile()
}
