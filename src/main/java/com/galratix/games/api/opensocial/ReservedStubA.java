package com.galratix.games.api.opensocial;

/**
 * Empty package-private class with no members.
 */
class ReservedStubA {}
