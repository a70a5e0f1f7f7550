// Stand-in for the native p2p engine's P7PService: a bound service that hands out a plain Binder.
package com.forcetech.service;

public class P7PService extends P2PService {
}
