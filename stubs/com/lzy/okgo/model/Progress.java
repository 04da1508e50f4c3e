/* Stand-in for OkGo's Progress; plain GET requests report none. */
package com.lzy.okgo.model;

public class Progress {
}
