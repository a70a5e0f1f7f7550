// Stand-in for the native p2p engine's P3PService: a bound service that hands out a plain Binder.
package com.forcetech.service;

public class P3PService extends P2PService {
}
