/*
 * Run on the dictionary site's definition page after the app has hidden its body: keep only the
 * definition, hide the site's header, menus, footer and adverts, then show the body again.
 * Plain ES5, no libraries (the site's own jQuery is not relied on).
 */
(function () {
    'use strict';

    var ENTRY = ['.entryWrapper', '.entry', '.entryHead', '.definition', '#entryContent',
        '.entry-content', '[role="main"]', 'main', 'article', '#content', '.content'];
    var CLUTTER = 'header, footer, nav, aside, iframe, form, .header, .footer, .navigation, .nav, ' +
        '.menu, .sidebar, .breadcrumbs, .social, .share, .cookie, .banner, .ad, .ads, .advert, ' +
        '[id^="google_ads"], [id^="div-gpt-ad"], [class*="advert"], [class*="cookie"]';

    function hide(el) {
        el.style.display = 'none';
    }

    function findEntry() {
        for (var i = 0; i < ENTRY.length; i++) {
            var el = document.querySelector(ENTRY[i]);
            if (el && (el.textContent || '').replace(/\s+/g, '').length > 20) {
                return el;
            }
        }
        return null;
    }

    function clean() {
        var body = document.body;
        if (!body) {
            return;
        }
        var entry = findEntry();
        // Keep the path from the definition up to the body; hide everything beside it.
        for (var el = entry; el && el !== body && el.parentNode; el = el.parentNode) {
            var siblings = el.parentNode.children;
            for (var i = 0; i < siblings.length; i++) {
                if (siblings[i] !== el && !/^(SCRIPT|STYLE|LINK)$/.test(siblings[i].tagName)) {
                    hide(siblings[i]);
                }
            }
            el.style.display = el.style.display === 'none' ? '' : el.style.display;
        }
        var clutter = body.querySelectorAll(CLUTTER);
        for (var j = 0; j < clutter.length; j++) {
            if (!entry || (!clutter[j].contains(entry))) {
                hide(clutter[j]);
            }
        }
        body.style.display = 'block';
        body.style.margin = '0';
        body.style.padding = '8px';
        if (entry) {
            entry.style.margin = '0';
            entry.style.width = 'auto';
            entry.style.maxWidth = 'none';
        }
    }

    clean();
    // Adverts and banners that arrive later are hidden too.
    window.setTimeout(clean, 1000);
    window.setTimeout(clean, 3000);
}());
