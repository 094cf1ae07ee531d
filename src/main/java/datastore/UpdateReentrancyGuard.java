/*
 * CoroutineContext element that records one DataStoreImpl under update and links to the guard of
 * the enclosing update, forming a chain. checkReentrancy walks that chain and throws
 * IllegalStateException if the candidate store appears anywhere in it. The context methods
 * delegate to the Kotlin Element default implementations.
 */
package datastore;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UpdateReentrancyGuard implements CoroutineContext.Element {
   public static final UpdateReentrancyGuard.Companion companion = new UpdateReentrancyGuard.Companion((DefaultConstructorMarker)null);
   /**
    * Error text thrown on a nested update on the same store, held as one string with embedded
    * newlines.
    */
   private static final String nestedUpdateMessage = "Calling updateData inside updateData on the same DataStore instance is not supported\nsince updates made in the parent updateData call will not be visible to the nested\nupdateData call. See https://issuetracker.google.com/issues/241760537 for details.";
   /**
    * Null marks the outermost guard and ends the walk in checkReentrancy.
    */
   private final UpdateReentrancyGuard parent;
   private final DataStoreImpl<?> instance;

   public UpdateReentrancyGuard(UpdateReentrancyGuard parent, DataStoreImpl<?> instance) {
      super();
      Intrinsics.checkNotNullParameter(instance, "instance");
      this.parent = parent;
      this.instance = instance;
   }

   @Override
   public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
      return Element.DefaultImpls.fold(this, initial, operation);
   }

   @Override
   public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
      return Element.DefaultImpls.get(this, key);
   }

   @Override
   public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
      return Element.DefaultImpls.minusKey(this, key);
   }

   @Override
   public CoroutineContext plus(CoroutineContext context) {
      return Element.DefaultImpls.plus(this, context);
   }

   // Walks up the chain of enclosing updates and fails if the candidate store is already being updated.
   public final void checkReentrancy(DataStore<?> candidate) {
      Intrinsics.checkNotNullParameter(candidate, "candidate");
      // The comparison is by reference, so only the identical store instance matches.
      if (this.instance == candidate) {
         throw new IllegalStateException(nestedUpdateMessage);
      } else {
         UpdateReentrancyGuard parentGuard = this.parent;
         if (parentGuard != null) {
            // Example: a guard for store B whose parent guards store A throws at once for B,
            // throws one level up for A, and for C reaches the null parent and returns.
            parentGuard.checkReentrancy(candidate);
         }

      }
   }

   @Override
   public CoroutineContext.Key<?> getKey() {
      // Every instance reports this same Key, so a context holds at most one guard; adding a new
      // guard replaces the old one, which is why the parent chain is kept.
      return UpdateReentrancyGuard.Companion.Key.INSTANCE;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public static final class Key implements CoroutineContext.Key<UpdateReentrancyGuard> {
         public static final UpdateReentrancyGuard.Companion.Key INSTANCE = new UpdateReentrancyGuard.Companion.Key();

         private Key() {
         }
      }
   }
}
