<%@ include file="/pages/common/header.jsp" %>
<script type="text/javascript">
function chart(title, id, ts, raw) {
  document.getElementById(id).textContent = title + ' at ' + new Date(parseInt(ts)) + ' (hour by hour): ' + raw.join(', ');
}
function loadStats(data) {
  var x = new XMLHttpRequest();
  x.open('GET', 'monitor.do?action=loadStats&data=' + encodeURIComponent(data));
  x.onload = function() { if (x.responseText.indexOf('chart(') == 0) eval(x.responseText); else document.getElementById('test').textContent = x.responseText; };
  x.send();
}
</script>
<h2>Monitor counters</h2>
<p><a href="monitor.do?action=monitor">Status</a> | <a href="monitor.do?action=monitor_stats">Refresh</a></p>
<table border="1">
  <tr><th>Counter</th><th>Values (hour by hour)</th><th></th></tr>
  <c:forEach var="data" items="${counterList}" varStatus="row">
  <tr><td><c:out value="${data}"/></td><td><c:out value="${rawList[row.index]}"/></td>
    <td><a href="#" onclick="loadStats('<c:out value="${data}"/>'); return false;">Reload</a></td></tr>
  </c:forEach>
</table>
<div id="test"></div>
<%@ include file="/pages/common/footer.jsp" %>
