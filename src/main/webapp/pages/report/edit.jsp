<%@ include file="/pages/common/header.jsp" %>
<h2>Edit report</h2>
<form name="billerReportSearch" method="get" action="report.do">
  <input type="hidden" name="action" value="edit_search"/>
  Report <select name="reportCode">
    <option value=""></option>
    <c:forEach var="item" items="${reportList}">
    <option value="<c:out value='${item.code}'/>"><c:out value="${item.code} - ${item.report}"/></option>
    </c:forEach>
  </select>
  <input type="submit" value="Find"/>
</form>
<c:if test="${not empty report.code}">
<form name="billerReport" method="post" action="report.do" enctype="multipart/form-data">
  <input type="hidden" name="action" value="edit_ok"/>
  <table>
    <tr><td>Code</td><td><input type="text" name="code" value="<c:out value='${report.code}'/>" readonly="readonly"/></td></tr>
<%@ include file="/pages/report/fields.jspf" %>
  </table>
  <input type="submit" value="Save"/> <a href="report.do?action=list">Cancel</a>
</form>
</c:if>
<%@ include file="/pages/common/footer.jsp" %>
