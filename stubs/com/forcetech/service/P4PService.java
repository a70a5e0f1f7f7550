// Stand-in for the native p2p engine's P4PService: a bound service that hands out a plain Binder.
package com.forcetech.service;

public class P4PService extends P2PService {
}
