/*
 * Message base with a private constructor and a single subtype, UpdateMessage. UpdateMessage
 * bundles four values: the transform to run, a CompletableDeferred of T, a State snapshot and the
 * caller's CoroutineContext. Its fields are final and only exposed through getters.
 */
package datastore;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CompletableDeferred;

public abstract class Message<T> {
   private Message() {
   }

   /**
    * Entry point for subclasses: the marker argument is ignored and only makes this overload
    * differ from the private no-argument constructor.
    */
   public Message(DefaultConstructorMarker marker) {
      this();
   }

   public static final class UpdateMessage<T> extends Message<T> {
      private final Function2<T, Continuation<? super T>, Object> transform;
      private final CompletableDeferred<T> ack;
      private final State<T> currentState;
      private final CoroutineContext callerContext;

      public final Function2<T, Continuation<? super T>, Object> getTransform() {
         return this.transform;
      }

      public final CompletableDeferred<T> getAck() {
         return this.ack;
      }

      public State<T> getCurrentState() {
         return this.currentState;
      }

      public final CoroutineContext getCallerContext() {
         return this.callerContext;
      }

      /**
       * transform, ack and callerContext must be non-null, but currentState is not checked and may
       * be null.
       */
      public UpdateMessage(Function2<? super T, ? super Continuation<? super T>, ? extends Object> transform, CompletableDeferred<T> ack, State<T> currentState, CoroutineContext callerContext) {
         super((DefaultConstructorMarker)null);
         Intrinsics.checkNotNullParameter(transform, "transform");
         Intrinsics.checkNotNullParameter(ack, "ack");
         Intrinsics.checkNotNullParameter(callerContext, "callerContext");
         // The unchecked cast narrows the wildcard transform type to the field's exact Function2
         // type. The same function object is stored, not a copy.
         this.transform = (Function2)transform;
         this.ack = ack;
         this.currentState = currentState;
         this.callerContext = callerContext;
      }
   }
}
