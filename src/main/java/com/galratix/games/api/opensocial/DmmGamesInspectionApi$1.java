package com.galratix.games.api.opensocial;

/**
 * Declares no fields or methods and is visible only inside this package.
 */
class DmmGamesInspectionApi$1 {
}
