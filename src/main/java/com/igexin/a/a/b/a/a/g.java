/*
 * Task whose run step adds itself to the o queue of its e instance, then, if r() returns false,
 * registers that instance via d.c().a and throws IllegalStateException when registration fails.
 * d() creates the instance and f() clears it, so d() must run before a_().
 */
package com.igexin.a.a.b.a.a;

import java.nio.ByteBuffer;

public final class g extends com.igexin.a.a.b.f {
  ByteBuffer f;
  e e_6;
  
  public g(String name, com.igexin.a.a.b.c context) {
    super(name, context);
    C = true;
  }
  
  public void a_() {
    super.a_();
    this.e_6.o.offer(this);
    if (!this.e_6.r()) {
      if (com.igexin.a.a.b.d.c().a(this.e_6, true)) {
        if (this.e_6.h)
          this.e_6.i(); 
        return;
      } 
      throw new IllegalStateException("NioSocketTask is invalid");
    } 
    if (this.e_6.h)
      this.e_6.i(); 
  }
  
  public final int b() {
    return -2046;
  }
  
  public final void d() {
    super.d();
    this.e_6 = e.a(this.a_5, this.b);
  }
  
  protected void e() {
  }
  
  public void f() {
    this.e_6 = null;
    super.f();
  }
}
