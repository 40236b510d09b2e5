/*
 * Page script of the EPub reader. JavascriptController evaluates it in every page once the page has
 * loaded, followed by EPub.setup(...). Every result goes back to Java through the page's bridge
 * object, window.EPubBridge (EPubContentLoader.JavascriptBridge), with the index of the page.
 * Highlights and search marks are kept as character offsets in the text of the body, so they
 * survive a new layout.
 */
var EPub = {
	index: -1,
	listening: false,

	/** css: the reader's style sheet; height: page height in device pixels; paginate: reflowable page laid out in columns one view wide. */
	setup: function (index, css, height, highlights, paginate) {
		EPub.index = index;
		var style = document.getElementById('epub-reader-style');
		if (!style) {
			style = document.createElement('style');
			style.id = 'epub-reader-style';
			(document.head || document.documentElement).appendChild(style);
		}
		style.textContent = css;
		var html = document.documentElement;
		if (paginate) {
			html.style.height = (height / window.devicePixelRatio) + 'px';
			html.style.webkitColumnWidth = html.style.columnWidth = window.innerWidth + 'px';
		}
		for (var i = 0; i < highlights.length; i++) {
			var record = highlights[i];
			if (record.Start !== undefined) {
				EPub.wrap(+record.Start, +record.End, record.Identifier, 'epub-hl', record.NoteText ? 'cyan' : 'yellow');
			}
		}
		if (!EPub.listening) {
			document.addEventListener('click', EPub.onClick, true);
			EPub.listening = true;
		}
		if (paginate) {
			EPubBridge.onPageCount(index, Math.max(1, Math.round(html.scrollWidth / window.innerWidth)));
		}
	},

	/** Column (from 1) holding the element. */
	column: function (element) {
		return Math.floor((element.getBoundingClientRect().left + window.scrollX) / window.innerWidth) + 1;
	},

	/** The column of the element with this id, or of the highlight with this identifier. */
	goToAnchor: function (id) {
		var element = document.getElementById(id) || document.getElementsByName(id)[0] || document.querySelector('.epub-hl[data-id="' + id + '"]');
		if (element) {
			EPubBridge.onAnchorColumn(EPub.index, EPub.column(element));
		}
	},

	textNodes: function () {
		var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false), nodes = [];
		while (walker.nextNode()) {
			nodes.push(walker.currentNode);
		}
		return nodes;
	},

	/** Offset in the text of the body of a place in the page. */
	offset: function (container, offset) {
		var range = document.createRange();
		range.setStart(document.body, 0);
		range.setEnd(container, offset);
		return range.toString().length;
	},

	/** Wraps the text from start to end in spans, one per text node (segment); gives the number of segments. */
	wrap: function (start, end, id, className, color) {
		var nodes = EPub.textNodes(), total = 0, segment = 0;
		for (var i = 0; i < nodes.length; i++) {
			var node = nodes[i], length = node.length, from = Math.max(start - total, 0), to = Math.min(end - total, length);
			total += length;
			if (from >= to) {
				continue;
			}
			if (to < length) {
				node.splitText(to);
			}
			if (from > 0) {
				node = node.splitText(from);
			}
			var span = document.createElement('span');
			span.className = className;
			span.setAttribute('data-id', id);
			span.setAttribute('data-seg', segment++);
			if (color) {
				span.style.backgroundColor = color;
			}
			node.parentNode.replaceChild(span, node);
			span.appendChild(node);
		}
		return segment;
	},

	unwrap: function (selector) {
		var spans = document.querySelectorAll(selector);
		for (var i = 0; i < spans.length; i++) {
			var span = spans[i];
			while (span.firstChild) {
				span.parentNode.insertBefore(span.firstChild, span);
			}
			span.parentNode.removeChild(span);
		}
		document.body.normalize();
	},

	highlightSelection: function (id) {
		var selection = window.getSelection();
		if (selection.rangeCount === 0 || selection.isCollapsed) {
			return;
		}
		var range = selection.getRangeAt(0), text = range.toString();
		var start = EPub.offset(range.startContainer, range.startOffset), end = EPub.offset(range.endContainer, range.endOffset);
		selection.removeAllRanges();
		EPubBridge.onHighlightCreated(EPub.index, id, EPub.wrap(start, end, id, 'epub-hl', 'yellow'), text, start, end);
	},

	setHighlightColor: function (id, color) {
		var spans = document.querySelectorAll('.epub-hl[data-id="' + id + '"]');
		for (var i = 0; i < spans.length; i++) {
			spans[i].style.backgroundColor = color;
		}
	},

	removeHighlight: function (id) {
		EPub.unwrap('.epub-hl[data-id="' + id + '"]');
	},

	/** Marks every place of the keyword (any case) and gives the column of the place numbered matchNumber (from 0). */
	markKeyword: function (keyword, matchNumber) {
		var text = document.body.textContent.toLowerCase(), word = keyword.toLowerCase();
		for (var at = text.indexOf(word), number = 0; word && at >= 0; at = text.indexOf(word, at + word.length), number++) {
			EPub.wrap(at, at + word.length, 'kw' + number, 'epub-kw', null);
		}
		var mark = document.querySelector('.epub-kw[data-id="kw' + matchNumber + '"]');
		if (mark) {
			EPubBridge.onAnchorColumn(EPub.index, EPub.column(mark));
		}
	},

	removeKeywordMarks: function () {
		EPub.unwrap('.epub-kw');
	},

	copySelection: function () {
		EPubBridge.onCopy(window.getSelection().toString());
	},

	/** A tapped link goes to the reader (footnotes and internal links); so does a tapped highlight. */
	onClick: function (event) {
		var target = event.target.nodeType === 1 ? event.target : event.target.parentNode;
		var link = target.closest('a[href]');
		if (link) {
			event.preventDefault();
			EPubBridge.onLink(link.href);
			return;
		}
		var mark = target.closest('.epub-hl');
		if (mark) {
			EPubBridge.onHighlightClicked(mark.getAttribute('data-id'), mark.getAttribute('data-seg'));
		}
	}
};
