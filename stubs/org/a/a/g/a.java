// Stand-in for the shrunk download-manager library (org.a.a), which no registry serves: delete listener.
package org.a.a.g;

import org.a.a.e_2;

public interface a {
    // 删除前
    void a(e_2 task);

    // 删除后
    void b(e_2 task);

    // 删除失败
    void a(e_2 task, a_2 error);

    class a_2 {
        public final String message;

        public a_2(String message) {
            this.message = message;
        }
    }
}
