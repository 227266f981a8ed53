/*
 * A Consumer holding two booleans, three maps and two lists fixed at construction; for each
 * LocalDateTime it receives, it passes all seven with that date to
 * CalendarUtil._lambda$generateCalendar$2.
 */
package com.meltario.time.calendar;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public final class _$$Lambda$CalendarUtil$ZhkJbVcV8nGuqGKnZ2lafbDdjnU implements Consumer {
    private final boolean f$0;
    private final boolean f$1;
    private final Map f$2;
    private final Map f$3;
    private final List f$4;
    private final Map f$5;
    private final List f$6;

    public _$$Lambda$CalendarUtil$ZhkJbVcV8nGuqGKnZ2lafbDdjnU(boolean z, boolean z2, Map map, Map map2, List list, Map map3, List list2) {
        this.f$0 = z;
        this.f$1 = z2;
        this.f$2 = map;
        this.f$3 = map2;
        this.f$4 = list;
        this.f$5 = map3;
        this.f$6 = list2;
    }

    @Override
    public final void accept(Object obj) {
        // The same map and list objects go to every call, so anything the target adds accumulates
        // across dates; non-LocalDateTime input throws ClassCastException.
        CalendarUtil._lambda$generateCalendar$2(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, (LocalDateTime) obj);
    }
}
