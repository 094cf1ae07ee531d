/*
 * Lets suspend Kotlin code meet the package's Java signatures that take a Continuation last;
 * DataStoreImpl, FileStorageConnection and MigrationInitializer use these helpers. suspendCall
 * returns whatever the call returns, either a value or the suspension marker, so the caller
 * suspends until the callee resumes it.
 */
package datastore

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// Kotlin reads the package's Java methods that end in a Continuation as suspend functions, but
// their function-typed arguments stay plain functions taking the continuation last. These join
// such functions with Kotlin's suspend.

/** Calls a function of that form from a suspend function. */
internal suspend inline fun <R> suspendCall(crossinline call: (Continuation<R>) -> Any?): R =
    suspendCoroutineUninterceptedOrReturn { call(it) }

/** A suspend lambda is, on the JVM, a function taking the continuation as its last argument. */
@Suppress("UNCHECKED_CAST")
internal fun <R> (suspend () -> R).asJava(): Function1<Continuation<R>, Any?> = this as Function1<Continuation<R>, Any?>

/**
 * One-argument form, for example the migrate step passed to Transformer.transform.
 */
@Suppress("UNCHECKED_CAST")
internal fun <A, R> (suspend (A) -> R).asJava(): Function2<A, Continuation<R>, Any?> = this as Function2<A, Continuation<R>, Any?>

/**
 * Two-argument form, used for readData's block, whose second argument is the Boolean.
 */
@Suppress("UNCHECKED_CAST")
internal fun <A, B, R> (suspend (A, B) -> R).asJava(): Function3<A, B, Continuation<R>, Any?> =
    this as Function3<A, B, Continuation<R>, Any?>
