<%@ include file="/pages/common/header.jsp" %>
<h2>Report</h2>
<form name="billerReport" method="get" action="report.do">
  <input type="hidden" name="action" value="list"/>
  Code <input type="text" name="report_code_filter" value="<c:out value='${sessionScope.report_code_filter}'/>"/>
  Report name <input type="text" name="report_name_filter" value="<c:out value='${sessionScope.report_name_filter}'/>"/>
  File name <input type="text" name="report_filename_filter" value="<c:out value='${sessionScope.report_filename_filter}'/>"/>
  Status <select name="report_status">
    <option value="ACTIVE">ACTIVE</option>
    <option value="INACTIVE" <c:if test="${sessionScope.report_status == 'INACTIVE'}">selected="selected"</c:if>>INACTIVE</option>
  </select>
  <input type="hidden" name="start" value="0"/>
  <input type="submit" value="Search"/>
  <a href="report.do?action=list&clear=true">Clear</a> | <a href="report.do?action=create">Add report</a> | <a href="report.do?action=edit">Edit</a>
</form>
<table border="1">
  <tr>
    <th>Code <a href="report.do?action=list&report_fieldOrder=report.code&report_orderType=asc">&#9650;</a><a href="report.do?action=list&report_fieldOrder=report.code&report_orderType=desc">&#9660;</a></th>
    <th>Report name <a href="report.do?action=list&report_fieldOrder=report.report&report_orderType=asc">&#9650;</a><a href="report.do?action=list&report_fieldOrder=report.report&report_orderType=desc">&#9660;</a></th>
    <th>File name</th>
    <th>Status</th>
    <th></th>
  </tr>
  <c:forEach var="item" items="${reportList}">
  <tr>
    <td><a href="report.do?action=detail&code=<c:out value='${item.code}'/>"><c:out value="${item.code}"/></a></td>
    <td><c:out value="${item.report}"/></td>
    <td><a href="report.do?action=downloadJasper&code=<c:out value='${item.code}'/>"><c:out value="${item.filename}"/></a></td>
    <td><c:out value="${item.status}"/></td>
    <td><a href="report.do?action=edit_search&reportCode=<c:out value='${item.code}'/>">Edit</a>
      | <c:choose><c:when test="${item.status == 'ACTIVE'}"><a href="report.do?action=update_status&code=<c:out value='${item.code}'/>&status=INACTIVE">Deactivate</a></c:when>
      <c:otherwise><a href="report.do?action=update_status&code=<c:out value='${item.code}'/>&status=ACTIVE">Activate</a></c:otherwise></c:choose></td>
  </tr>
  </c:forEach>
</table>
<p>${paging}</p>
<p>${pagingItem}</p>
<%@ include file="/pages/common/footer.jsp" %>
