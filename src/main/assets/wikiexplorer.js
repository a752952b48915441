/*
 * Page script of the article reader (article_master.html) and of the table dialog
 * (table_header.html, whose body has the class wx-dialog).
 *
 * The app reaches the page through javascript: URLs calling the global functions below, and the
 * page reaches the app through the WikiExplorerJSApi bridge object. Every global function returns
 * nothing, since a javascript: URL that yields a string may replace the page on old WebViews.
 * Plain ES5, no libraries.
 */
(function () {
    'use strict';

    var settings = { nightTheme: false, showTableText: 'Show table', textAlignment: null, topMargin: 0 };
    var started = false;
    var dialogMode = false;
    var language = null;
    var headlines = null;
    var lastSection = null;
    var sectionTimer = null;
    var ttsMode = false;
    var ttsParagraphs = null;
    var ttsIndex = -1;
    var targetTimer = null;

    var MAP_SELECTOR = '.mw-kartographer-map, .mw-kartographer-maplink, .location-map, .locmap';
    var CHROME_SELECTOR = 'header, nav, footer, .header, .header-container, .navigation-drawer, ' +
        '.page-actions-menu, .last-modified-bar, .minerva-footer, #footer, .mw-editsection';

    // ---- bridge -------------------------------------------------------------------------------

    function bridge(name, a, b, c) {
        var api = window.WikiExplorerJSApi;
        if (!api || !api[name]) {
            return null;
        }
        try {
            // Called by name with a fixed number of arguments, as the Java methods declare them.
            switch (name) {
                case 'PageReady': return api.PageReady();
                case 'OnGotClosestSection': api.OnGotClosestSection(a); break;
                case 'OnGotWikiGridLinks': api.OnGotWikiGridLinks(a); break;
                case 'OnTtsParagraphSelected': api.OnTtsParagraphSelected(a, b, c); break;
                case 'ImageClicked': api.ImageClicked(a, b, c); break;
                case 'LookupWord': api.LookupWord(a); break;
                case 'LinkClicked': api.LinkClicked(a); break;
                case 'ShowTable': api.ShowTable(a); break;
                case 'ShowMap': api.ShowMap(a); break;
            }
        } catch (e) {
            // The bridge may be gone while the page is torn down.
        }
        return null;
    }

    // ---- DOM helpers --------------------------------------------------------------------------

    function hasClass(el, name) {
        return el && el.className && typeof el.className === 'string' &&
            (' ' + el.className + ' ').indexOf(' ' + name + ' ') > -1;
    }

    function addClass(el, name) {
        if (el && !hasClass(el, name)) {
            el.className = el.className ? el.className + ' ' + name : name;
        }
    }

    function removeClass(el, name) {
        if (el && hasClass(el, name)) {
            el.className = (' ' + el.className + ' ').replace(' ' + name + ' ', ' ')
                .replace(/^\s+|\s+$/g, '');
        }
    }

    function matches(el, selector) {
        var f = el.matches || el.webkitMatchesSelector || el.mozMatchesSelector || el.msMatchesSelector;
        return f ? f.call(el, selector) : false;
    }

    // The element itself or its nearest ancestor that matches selector, or null.
    function closest(el, selector) {
        while (el && el.nodeType === 1) {
            if (matches(el, selector)) {
                return el;
            }
            el = el.parentNode;
        }
        return null;
    }

    function toArray(list) {
        var result = [];
        for (var i = 0; i < list.length; i++) {
            result.push(list[i]);
        }
        return result;
    }

    function trim(s) {
        return s.replace(/^\s+|\s+$/g, '');
    }

    function decode(s) {
        try {
            return decodeURIComponent(s);
        } catch (e) {
            return s;
        }
    }

    function scrollTop() {
        return window.pageYOffset || document.documentElement.scrollTop || document.body.scrollTop || 0;
    }

    function topOf(el) {
        return el.getBoundingClientRect().top + scrollTop();
    }

    function findById(id) {
        if (id === null || id === undefined) {
            return null;
        }
        id = String(id);
        var el = document.getElementById(id) || document.getElementById(decode(id)) ||
            document.getElementById(id.replace(/ /g, '_')) ||
            document.getElementById(decode(id).replace(/ /g, '_'));
        if (!el) {
            var named = document.getElementsByName(id);
            el = named.length ? named[0] : null;
        }
        return el;
    }

    function scrollToElement(el) {
        window.scrollTo(0, Math.max(0, Math.round(topOf(el) - settings.topMargin)));
    }

    // ---- article language and URLs ------------------------------------------------------------

    function articleLanguage() {
        if (language) {
            return language;
        }
        var links = document.getElementsByTagName('link');
        for (var i = 0; i < links.length && !language; i++) {
            if (/canonical/i.test(links[i].getAttribute('rel') || '')) {
                var m = /^(?:https?:)?\/\/([a-z][a-z0-9-]*)\.(?:m\.)?wikipedia\.org\//i
                    .exec(links[i].getAttribute('href') || '');
                if (m) {
                    language = m[1].toLowerCase();
                }
            }
        }
        if (!language) {
            var lang = document.documentElement.getAttribute('lang');
            if (lang && /^[a-z]{2,3}(-|$)/i.test(lang)) {
                language = lang.split('-')[0].toLowerCase();
            }
        }
        return language || 'en';
    }

    function wikiHost() {
        return 'https://' + articleLanguage() + '.m.wikipedia.org';
    }

    // A link as the app takes it: "#x" anchors and "/wiki/Title" paths stay as written,
    // protocol-relative and other site-relative links become absolute.
    function normalizeHref(href) {
        if (href.indexOf('//') === 0) {
            return 'https:' + href;
        }
        if (href.indexOf('./') === 0) {
            return '/wiki/' + href.substring(2);
        }
        if (href.charAt(0) === '/' && href.indexOf('/wiki/') !== 0) {
            return wikiHost() + href;
        }
        return href;
    }

    // The title of a link to an article of this wiki, or null.
    function wikiTitle(href) {
        var m = /^(?:(?:https?:)?\/\/([a-z][a-z0-9-]*)\.(?:m\.)?wikipedia\.org)?\/wiki\/([^?#]+)/i.exec(href) ||
            /^\.\/([^?#]+)/.exec(href);
        if (!m) {
            return null;
        }
        var path = m.length > 2 ? m[2] : m[1];
        if (m.length > 2 && m[1] && m[1].toLowerCase() !== articleLanguage()) {
            return null;
        }
        var title = trim(decode(path).replace(/_/g, ' '));
        // Namespaced pages (File:x, Category:x, Help:x) have no space after the colon; titles
        // like "Star Wars: Episode I" do.
        if (!title || /^[^:]+:\S/.test(title)) {
            return null;
        }
        return title;
    }

    function fixUrl(url) {
        return url ? url.replace(/(^|,\s*)\/\//g, '$1https://') : url;
    }

    // ---- images -------------------------------------------------------------------------------

    // The mobile site leaves images as placeholders that its own scripts (stripped) would load.
    function loadLazyImages(root) {
        var spans = toArray(root.querySelectorAll('.lazy-image-placeholder'));
        for (var i = 0; i < spans.length; i++) {
            var span = spans[i];
            if (closest(span, '.wx-hidden')) {
                continue;
            }
            var src = span.getAttribute('data-src');
            if (!src || !span.parentNode) {
                continue;
            }
            var img = document.createElement('img');
            img.setAttribute('src', fixUrl(src));
            if (span.getAttribute('data-srcset')) {
                img.setAttribute('srcset', fixUrl(span.getAttribute('data-srcset')));
            }
            if (span.getAttribute('data-width')) {
                img.setAttribute('width', span.getAttribute('data-width'));
            }
            if (span.getAttribute('data-height')) {
                img.setAttribute('height', span.getAttribute('data-height'));
            }
            img.setAttribute('alt', span.getAttribute('data-alt') || '');
            if (span.getAttribute('data-class')) {
                img.className = span.getAttribute('data-class');
            }
            span.parentNode.replaceChild(img, span);
        }
        var imgs = root.getElementsByTagName('img');
        for (var j = 0; j < imgs.length; j++) {
            var attrs = ['src', 'srcset'];
            for (var k = 0; k < attrs.length; k++) {
                var value = imgs[j].getAttribute(attrs[k]);
                if (value && value !== fixUrl(value)) {
                    imgs[j].setAttribute(attrs[k], fixUrl(value));
                }
            }
        }
    }

    function imageTapped(img, event) {
        var src = fixUrl(img.getAttribute('src') || img.getAttribute('data-src') || '');
        var link = closest(img, 'a[href]');
        var fileHref = null;
        if (link) {
            var href = link.getAttribute('href');
            var path = href.split('#')[0].split('?')[0].replace(/^\.\//, '/wiki/');
            var last = path.substring(path.lastIndexOf('/') + 1);
            if (last.indexOf(':') > -1 && path.indexOf('/wiki/') > -1) {
                var host = /^(?:https?:)?\/\/[^\/]+/i.exec(path);
                fileHref = (host ? fixUrl(host[0]) : wikiHost()) +
                    path.substring(path.indexOf('/wiki/')).replace(/\+/g, '%2B');
            } else {
                // An image that links to an article or a web page acts as that link.
                linkTapped(href, event);
                return;
            }
        }
        if (!fileHref) {
            // Upload paths end in .../a/ab/Name.ext, thumbnails in .../thumb/a/ab/Name.ext/220px-Name.ext
            var m = /\/thumb\/[0-9a-f]\/[0-9a-f]{2}\/([^\/?#]+)/i.exec(src) ||
                /\/[0-9a-f]\/[0-9a-f]{2}\/([^\/?#]+)$/i.exec(src.split('?')[0]);
            if (!m) {
                return;
            }
            fileHref = wikiHost() + '/wiki/File:' + m[1].replace(/\+/g, '%2B');
        }
        var wikiLang;
        if (src.indexOf('/commons/') > -1) {
            wikiLang = 'commons';
        } else {
            var lm = /\/wikipedia\/([a-z][a-z0-9-]*)\//i.exec(src);
            wikiLang = lm ? lm[1] : articleLanguage();
        }
        event.preventDefault();
        bridge('ImageClicked', src, fileHref, wikiLang);
    }

    // ---- taps ---------------------------------------------------------------------------------

    function linkTapped(href, event) {
        event.preventDefault();
        if (!href) {
            return;
        }
        if (href.charAt(0) === '#') {
            if (href.length > 1) {
                bridge('LinkClicked', href);
            }
            return;
        }
        if (/^javascript:/i.test(href)) {
            return;
        }
        bridge('LinkClicked', normalizeHref(href));
    }

    function onClick(event) {
        var target = event.target;
        if (target && target.nodeType !== 1) {
            target = target.parentNode;
        }
        if (!target || !target.nodeType) {
            return;
        }
        var button = closest(target, '.wx-show-table');
        if (button) {
            event.preventDefault();
            var table = button.parentNode.getElementsByTagName('table')[0];
            if (table) {
                bridge('ShowTable', table.outerHTML);
            }
            return;
        }
        if (ttsMode) {
            var paragraph = closest(target, 'p');
            var index = ttsList().indexOf(paragraph);
            if (index > -1) {
                event.preventDefault();
                ttsSelect(index);
                return;
            }
        }
        var map = closest(target, MAP_SELECTOR);
        if (map) {
            event.preventDefault();
            if (!dialogMode) {
                bridge('ShowMap', map.outerHTML);
            }
            return;
        }
        var img = closest(target, 'img');
        if (img) {
            imageTapped(img, event);
            return;
        }
        var link = closest(target, 'a[href]');
        if (link) {
            linkTapped(link.getAttribute('href'), event);
        }
    }

    // ---- tables -------------------------------------------------------------------------------

    function replaceTables() {
        var tables = toArray(document.getElementsByTagName('table'));
        for (var i = 0; i < tables.length; i++) {
            var table = tables[i];
            // Only outermost tables; nested ones go along with them.
            if (!table.parentNode || closest(table.parentNode, 'table, .wx-hidden')) {
                continue;
            }
            var box = document.createElement('div');
            box.className = 'wx-table-box';
            var button = document.createElement('button');
            button.type = 'button';
            button.className = 'wx-show-table';
            button.appendChild(document.createTextNode(settings.showTableText));
            box.appendChild(button);
            var caption = table.getElementsByTagName('caption')[0];
            if (caption && trim(caption.textContent)) {
                var label = document.createElement('span');
                label.className = 'wx-table-caption';
                label.appendChild(document.createTextNode(trim(caption.textContent)));
                box.appendChild(label);
            }
            var holder = document.createElement('div');
            holder.className = 'wx-hidden';
            table.parentNode.insertBefore(box, table);
            holder.appendChild(table);
            box.appendChild(holder);
        }
    }

    // ---- sections -----------------------------------------------------------------------------

    function headlineList() {
        if (!headlines) {
            headlines = [];
            var all = document.querySelectorAll('.mw-headline[id]');
            for (var i = 0; i < all.length; i++) {
                if (!closest(all[i], '.wx-hidden')) {
                    headlines.push(all[i]);
                }
            }
        }
        return headlines;
    }

    function reportClosestSection() {
        sectionTimer = null;
        var list = headlineList();
        if (!list.length) {
            return;
        }
        var limit = settings.topMargin + 24;
        var found = list[0];
        for (var i = 0; i < list.length; i++) {
            if (list[i].getBoundingClientRect().top <= limit) {
                found = list[i];
            } else {
                break;
            }
        }
        if (found.id !== lastSection) {
            lastSection = found.id;
            bridge('OnGotClosestSection', found.id);
        }
    }

    function onScroll() {
        if (sectionTimer === null) {
            sectionTimer = window.setTimeout(reportClosestSection, 200);
        }
    }

    // ---- text to speech -----------------------------------------------------------------------

    function ttsList() {
        if (!ttsParagraphs) {
            ttsParagraphs = [];
            var all = document.getElementsByTagName('p');
            for (var i = 0; i < all.length; i++) {
                if (!closest(all[i], '.wx-hidden, ' + CHROME_SELECTOR) && paragraphText(all[i])) {
                    ttsParagraphs.push(all[i]);
                }
            }
        }
        return ttsParagraphs;
    }

    // The text to speak: no reference marks, no edit links, whitespace collapsed.
    function paragraphText(p) {
        var copy = p.cloneNode(true);
        var drop = toArray(copy.querySelectorAll('sup.reference, .mw-ref, .mw-editsection, style, script'));
        for (var i = 0; i < drop.length; i++) {
            if (drop[i].parentNode) {
                drop[i].parentNode.removeChild(drop[i]);
            }
        }
        return trim((copy.textContent || '').replace(/\s+/g, ' '));
    }

    // Reports the paragraph with the count of those before it; index list.length (past the
    // last) reports that all are done.
    function ttsSelect(index) {
        var list = ttsList();
        if (index < 0 || index > list.length) {
            return;
        }
        if (ttsIndex > -1 && list[ttsIndex]) {
            removeClass(list[ttsIndex], 'wx-tts-selected');
        }
        ttsIndex = index;
        var p = list[index];
        if (!p) {
            bridge('OnTtsParagraphSelected', '', index, list.length);
            return;
        }
        addClass(p, 'wx-tts-selected');
        var rect = p.getBoundingClientRect();
        var viewHeight = window.innerHeight || document.documentElement.clientHeight;
        if (rect.top < settings.topMargin || rect.bottom > viewHeight) {
            window.scrollTo(0, Math.max(0, Math.round(topOf(p) - settings.topMargin - 8)));
        }
        bridge('OnTtsParagraphSelected', paragraphText(p), index, list.length);
    }

    // The first paragraph that is at least partly on screen.
    function firstVisibleParagraph() {
        var list = ttsList();
        for (var i = 0; i < list.length; i++) {
            if (list[i].getBoundingClientRect().bottom > settings.topMargin) {
                return i;
            }
        }
        return list.length - 1;
    }

    function ttsMove(step) {
        if (ttsIndex < 0) {
            ttsSelect(firstVisibleParagraph());
        } else {
            ttsSelect(ttsIndex + step);
        }
    }

    // ---- start --------------------------------------------------------------------------------

    function applySettings(json) {
        var result = null;
        try {
            result = json ? JSON.parse(json) : null;
        } catch (e) {
            result = null;
        }
        if (!result) {
            return;
        }
        if (result.showTableText) {
            settings.showTableText = String(result.showTableText);
        }
        if (typeof result.topMargin === 'number' && result.topMargin > 0) {
            settings.topMargin = result.topMargin;
            document.body.style.paddingTop = result.topMargin + 'px';
        }
        if (result.nightTheme === true) {
            addClass(document.documentElement, 'wx-night');
            addClass(document.body, 'wx-night');
        }
        if (result.textAlignment && /^[a-z-]+$/i.test(result.textAlignment)) {
            settings.textAlignment = result.textAlignment;
            document.body.style.textAlign = result.textAlignment;
        }
        settings.targetSection = result.targetSection || null;
    }

    function scrollToTarget() {
        var el = settings.targetSection ? findById(settings.targetSection) : null;
        if (el) {
            scrollToElement(el);
        }
        return el ? scrollTop() : -1;
    }

    function start() {
        if (started || !document.body) {
            return;
        }
        started = true;
        dialogMode = hasClass(document.body, 'wx-dialog');
        document.addEventListener('click', onClick, false);
        if (dialogMode) {
            loadLazyImages(document.body);
            return;
        }
        applySettings(bridge('PageReady'));
        // The mobile page's own first heading repeats the title the app puts on top.
        if (document.querySelector('h1.page_title')) {
            var dups = document.querySelectorAll('#section_0, #firstHeading');
            for (var i = 0; i < dups.length; i++) {
                if (!hasClass(dups[i], 'page_title')) {
                    addClass(dups[i], 'wx-dup-title');
                }
            }
        }
        replaceTables();
        loadLazyImages(document.body);
        var targetTop = scrollToTarget();
        window.addEventListener('scroll', onScroll, false);
        window.addEventListener('load', function () {
            // Images can move the target; follow it unless the reader has scrolled since.
            if (targetTop > -1 && scrollTop() === targetTop) {
                scrollToTarget();
            }
            onScroll();
        }, false);
        onScroll();
    }

    // ---- functions the app calls --------------------------------------------------------------

    window.scrollToTop = function () {
        window.scrollTo(0, 0);
    };

    // Table of contents: put the headline at the top of the screen.
    window.scrollToId = function (id) {
        var el = findById(id);
        if (el) {
            scrollToElement(el);
        } else if (id === 'root_heading') {
            window.scrollTo(0, 0);
        }
    };

    // In-page #anchor links (references, sections): scroll there and mark the target briefly.
    window.goToId = function (id) {
        var el = findById(id);
        if (!el) {
            return;
        }
        scrollToElement(el);
        var marked = document.querySelectorAll('.wx-target');
        for (var i = 0; i < marked.length; i++) {
            removeClass(marked[i], 'wx-target');
        }
        addClass(el, 'wx-target');
        if (targetTimer !== null) {
            window.clearTimeout(targetTimer);
        }
        targetTimer = window.setTimeout(function () {
            targetTimer = null;
            removeClass(el, 'wx-target');
        }, 2000);
    };

    window.lookupSelectedWord = function () {
        var selection = window.getSelection ? window.getSelection() : null;
        var text = selection ? trim(String(selection)) : '';
        bridge('LookupWord', text);
    };

    // The distinct article links, most linked first, as {"0":{"title","hitCount","href"},...}.
    window.getWikiGridLinks = function () {
        var root = document.getElementById('mw-content-text') || document.getElementById('bodyContent') ||
            document.body;
        var pageTitle = document.querySelector('h1.page_title');
        pageTitle = pageTitle ? trim(pageTitle.textContent) : null;
        var found = {};
        var order = [];
        var anchors = root.getElementsByTagName('a');
        for (var i = 0; i < anchors.length; i++) {
            var href = anchors[i].getAttribute('href');
            if (!href || closest(anchors[i], CHROME_SELECTOR)) {
                continue;
            }
            var title = wikiTitle(href);
            if (!title || title === pageTitle) {
                continue;
            }
            var entry = found['$' + title];
            if (entry) {
                entry.hitCount++;
            } else {
                entry = { title: title, hitCount: 1, href: href.split('#')[0], position: order.length };
                found['$' + title] = entry;
                order.push(entry);
            }
        }
        order.sort(function (a, b) {
            return b.hitCount - a.hitCount || a.position - b.position;
        });
        var result = {};
        for (var j = 0; j < order.length; j++) {
            result[String(j)] = { title: order[j].title, hitCount: order[j].hitCount, href: order[j].href };
        }
        bridge('OnGotWikiGridLinks', JSON.stringify(result));
    };

    window.ttsNext = function () {
        ttsMove(1);
    };

    window.ttsPrevious = function () {
        ttsMove(-1);
    };

    window.setTtsModeEnabled = function (enabled) {
        ttsMode = enabled === true || enabled === 'true';
        if (ttsMode) {
            addClass(document.body, 'wx-tts-mode');
        } else {
            removeClass(document.body, 'wx-tts-mode');
            var list = ttsList();
            if (ttsIndex > -1 && list[ttsIndex]) {
                removeClass(list[ttsIndex], 'wx-tts-selected');
            }
            ttsIndex = -1;
        }
    };

    // Inline handlers left in the mobile page call this; the sections are always open here.
    if (!window.mfTempOpenSection) {
        window.mfTempOpenSection = function () {};
    }

    if (document.readyState === 'loading') {
        document.addEventListener('DOMContentLoaded', start, false);
    } else {
        start();
    }
    window.addEventListener('load', start, false);
}());
