// Stand-in for the native p2p engine's P9PService: a bound service that hands out a plain Binder.
package com.forcetech.service;

public class P9PService extends P2PService {
}
